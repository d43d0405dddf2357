/*
 * Declares a class with no members of its own.
 */
package com.obvira.bean;

public class EmptyBean {
}
