/*
 * Holds one parsed reply as a numeric Code plus a DataBean whose List holds the image addresses as
 * strings, in the order the reply gives them.
 */
package com.example.medicineclient.bean;

import java.util.List;

/**
 * Qualification image addresses of one drug (SearchThirDrugImgUrl).
 */
public class ThirDrugImgUriBean {

    private int Code;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * The field has the same name as the type java.util.List, but Java keeps field and type
         * names apart, so List<String> still means the imported interface.
         */
        private List<String> List;

        public List<String> getList() {
            return List;
        }

        public void setList(List<String> List) {
            this.List = List;
        }
    }
}
