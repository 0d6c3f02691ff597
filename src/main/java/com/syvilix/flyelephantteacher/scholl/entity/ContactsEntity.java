package com.syvilix.flyelephantteacher.scholl.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The address book: key "1" the parents as a tree of up to four levels (leaves carry a phone), key "2" the teachers (by name, in the live record type that TeacherContactAdapter shows).
 */
public class ContactsEntity {
    @SerializedName("1")
    private List<_$1Bean> _$1;
    @SerializedName("2")
    private List<LiveVideoEntity.RecordsBean> _$2;

    public List<_$1Bean> get_$1() {
        return _$1;
    }

    public void set_$1(List<_$1Bean> _$1) {
        this._$1 = _$1;
    }

    public List<LiveVideoEntity.RecordsBean> get_$2() {
        return _$2;
    }

    public void set_$2(List<LiveVideoEntity.RecordsBean> _$2) {
        this._$2 = _$2;
    }

    public static class _$1Bean {
        private String name;
        private List<BookListBean> bookList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<BookListBean> getBookList() {
            return bookList;
        }

        public void setBookList(List<BookListBean> bookList) {
            this.bookList = bookList;
        }

        public static class BookListBean {
            private String name;
            private List<BookListBean1> bookList;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<BookListBean1> getBookList() {
                return bookList;
            }

            public void setBookList(List<BookListBean1> bookList) {
                this.bookList = bookList;
            }

            public static class BookListBean1 {
                private String name;
                private List<BookListBean2> bookList;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<BookListBean2> getBookList() {
                    return bookList;
                }

                public void setBookList(List<BookListBean2> bookList) {
                    this.bookList = bookList;
                }

                public static class BookListBean2 {
                    private String name;
                    private String phone;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getPhone() {
                        return phone;
                    }

                    public void setPhone(String phone) {
                        this.phone = phone;
                    }
                }
            }
        }
    }
}
