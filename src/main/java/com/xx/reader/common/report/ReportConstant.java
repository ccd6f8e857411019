/*
 * Class holding only two empty nested interfaces, ReportType and CommentType, with no constants.
 */
package com.xx.reader.common.report;

public class ReportConstant {

    public interface ReportType {
    }

    public interface CommentType {
    }

}
