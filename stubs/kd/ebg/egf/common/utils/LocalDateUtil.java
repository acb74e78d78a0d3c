// Stand-in for the host platform's date parser: yyyy-MM-dd.
package kd.ebg.egf.common.utils;

import java.time.LocalDate;

public class LocalDateUtil {
    public static LocalDate parserDate(String text) {
        return LocalDate.parse(text);
    }
}
