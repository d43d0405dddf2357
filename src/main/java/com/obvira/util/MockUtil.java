package com.obvira.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder rows for lists whose rows are drawn from their position alone.
 */
public class MockUtil {

    /** count entries "0", "1", ... */
    public static List<String> getMock(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
