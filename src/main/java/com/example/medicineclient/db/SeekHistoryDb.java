/*
 * A LitePal table in which each row holds a single name string. The field has no getter or setter
 * here.
 */
package com.example.medicineclient.db;

import org.litepal.crud.DataSupport;

/**
 * One entry of the search history.
 */
public class SeekHistoryDb extends DataSupport {
    private String name;
}
