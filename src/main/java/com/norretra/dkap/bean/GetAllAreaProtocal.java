/*
 * Holds a parsed response with a code and a message, plus a three-level region tree: each
 * top-level and second-level entry has a name, a code and its child entries, and each leaf has
 * only a name and a code.
 */
package com.norretra.dkap.bean;

import java.util.List;

public class GetAllAreaProtocal {

    public String code;
    public String msg;
    public List<MainData> data;

    public static class MainData {

        public String dist_name;
        public String dist_code;
        public List<SubData> children;

        public static class SubData {

            public String dist_name;
            public String dist_code;
            public List<ChildData> children;

            public static class ChildData {
                public String dist_name;
                public String dist_code;
            }
        }
    }
}
