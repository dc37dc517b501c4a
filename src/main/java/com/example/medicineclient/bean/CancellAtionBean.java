/*
 * Holds the reply to an account cancellation: a numeric Code, plus a Data part with a success flag
 * and a message.
 */
package com.example.medicineclient.bean;

/**
 * Result of cancelling the account (CancellationUser).
 */
public class CancellAtionBean {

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
         * A missing IsSuccess stays false, so an absent flag reads as failure. Its getter is named
         * getIsSuccess rather than isIsSuccess.
         */
        private boolean IsSuccess;
        private String Message;

        public boolean getIsSuccess() {
            return IsSuccess;
        }

        public void setIsSuccess(boolean IsSuccess) {
            this.IsSuccess = IsSuccess;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }
}
