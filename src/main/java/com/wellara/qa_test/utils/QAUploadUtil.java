/*
 * Declares an empty public utility class with no members.
 */
package com.wellara.qa_test.utils;

public class QAUploadUtil {
}
