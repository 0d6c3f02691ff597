/*
 * Gson maps the address book answer through SerializedName, filling parents from key "1" and
 * teachers from key "2". Each parent level is its own class, ParentGroupBean, BookListBean,
 * BookListBean1 and BookListBean2, each nested static inside the one above, and every level but
 * the last names its children bookList. Teachers reuse LiveVideoEntity.RecordsBean, so each
 * carries only name and url.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The address book: key "1" the parents as a tree of up to four levels (leaves carry a phone), key "2" the teachers (by name, in the live record type that TeacherContactAdapter shows).
 */
public class ContactsEntity {
    /**
     * Gson uses the annotated name, not the field name, so the Java field can be renamed while the
     * key stays "1".
     */
    @SerializedName("1")
    private List<ParentGroupBean> parents;
    /**
     * Teacher fields other than name and url are dropped, and a change to
     * LiveVideoEntity.RecordsBean changes this list too.
     */
    @SerializedName("2")
    private List<LiveVideoEntity.RecordsBean> teachers;

    public List<ParentGroupBean> getParents() {
        return parents;
    }

    public void setParents(List<ParentGroupBean> parents) {
        this.parents = parents;
    }

    public List<LiveVideoEntity.RecordsBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<LiveVideoEntity.RecordsBean> teachers) {
        this.teachers = teachers;
    }

    public static class ParentGroupBean {
        private String name;
        /**
         * Same key bookList at each level but a different type, so depth is fixed by the classes:
         * nothing below BookListBean2 has a field to land in.
         */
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
                    /**
                     * Kept as a String, so leading zeros and symbols survive as sent.
                     */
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
