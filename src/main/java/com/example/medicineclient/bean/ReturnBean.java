/*
 * Holds a generic action reply: a Code, an Error text, and a Data part with a numeric Result, a
 * Message and a CollId.
 */
package com.example.medicineclient.bean;

/**
 * Result of the cart, collect and promotion actions: Data.Result is the outcome, Data.Message the text.
 */
public class ReturnBean {

    private int Code;
    private String Error;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getError() {
        return Error;
    }

    public void setError(String Error) {
        this.Error = Error;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * An absent Result stays 0, so a reply without it reads the same as one with Result 0.
         */
        private int Result;
        private String Message;
        /**
         * CollId is text and stays null when the reply has none.
         */
        private String CollId;

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public String getCollId() {
            return CollId;
        }

        public void setCollId(String CollId) {
            this.CollId = CollId;
        }
    }
}
