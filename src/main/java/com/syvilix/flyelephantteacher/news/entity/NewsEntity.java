/*
 * Data holder for the news API answer. NewsFragment reads result.list through null-safe calls, so
 * a missing result or list counts as a failed page and msg is shown instead.
 */
package com.syvilix.flyelephantteacher.news.entity;

import java.util.List;

/**
 * Answer of the news API (its own shape, not a BaseRes): status 0 is success.
 */
public class NewsEntity {
    /**
     * An answer without status leaves this at 0, the success value, so status alone cannot tell a
     * missing field from success.
     */
    private int status;
    private String msg;
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * NewsFragment appends these in order and compares their count with its pageSize to spot
         * the last page.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String title;
            private String time;
            private String pic;
            /**
             * title and url travel to WebActivity as Bundle extras when a row is tapped.
             */
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
