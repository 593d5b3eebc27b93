/*
 * Wraps a single ResultBean holding a result tip string and a list of ProcessItemBean steps, each
 * with status, content and desc strings. Every level is a plain holder: values go in through
 * setters and come out unchanged, and toString nests each level's output inside its parent's.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.List;

public class XjgTransferResult {

    /**
     * null until setResult is called, so getResult can return null.
     */
    private ResultBean result;

    public XjgTransferResult() {
        // On API levels below 21 this references Hack.class and prints it, swallowing any
        // Throwable.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "XjgTransferResult{" +
                "result=" + result +
                '}';
    }

    public static class ResultBean {

        private String resultTip;
        /**
         * Starts as null rather than empty, so callers must check it before iterating.
         */
        private List<ProcessItemBean> processItem;

        public ResultBean() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getResultTip() {
            return resultTip;
        }

        public void setResultTip(String resultTip) {
            this.resultTip = resultTip;
        }

        public List<ProcessItemBean> getProcessItem() {
            return processItem;
        }

        public void setProcessItem(List<ProcessItemBean> processItem) {
            this.processItem = processItem;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "resultTip='" + resultTip + '\'' +
                    ", processItem=" + processItem +
                    '}';
        }

        public static class ProcessItemBean {

            /**
             * A string here, unlike the int status in the other entities; its values are not
             * checked.
             */
            private String status;
            private String content;
            private String desc;

            public ProcessItemBean() {
                // The same API-below-21 class reference, with errors ignored.
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            @Override
            public String toString() {
                // content and desc are printed before status, which differs from their declaration
                // order.
                return "ProcessItemBean{" +
                        "content='" + content + '\'' +
                        ", desc='" + desc + '\'' +
                        ", status='" + status + '\'' +
                        '}';
            }
        }
    }
}
