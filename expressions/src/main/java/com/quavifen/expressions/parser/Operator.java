/*
 * Enumerates the expression parser's operator tokens as a Token type, alongside a set of
 * lower-case keyword strings, and marks each constant as unary or not; only NOT is built with the
 * unary flag.
 */
package com.quavifen.expressions.parser;

enum Operator implements Token {
    EXPR_START,
    AND,
    OR,
    EQUALS,
    EQUALS_CASE_IN_SENSITIVE,
    NOT_EQUALS,
    GREATER_THAN,
    GREATER_THAN_OR_EQUALS,
    LESSER_THAN,
    LESSER_THAN_OR_EQUALS,
    /**
     * Passing true selects the one-argument constructor, so isUnary returns true for this constant
     * alone.
     */
    NOT (true),
    STARTS_WITH,
    MATCHES,
    MATCHES_PATH,
    MATCHES_CASE_IN_SENSITIVE,
    JAVA_REGEX;


    /**
     * The keyword strings are lower-case words joined without spaces, and they are static but not
     * final, so any code can reassign them at run time.
     */
    static String ALIAS_AND = "and";
    static String ALIAS_OR = "or";
    static String ALIAS_NOT = "not";
    static String ALIAS_EQUALS = "equals";
    static String ALIAS_IS = "is";
    static String ALIAS_EQUALS_CASE_INSENSITIVE = "equalscaseinsensitive";
    static String ALIAS_NOT_EQUALS = "notequals";
    static String ALIAS_IS_NOT = "isnot";
    static String ALIAS_GREATER_THAN = "greaterthan";
    static String ALIAS_GREATER_THAN_OR_EQUALS = "greaterthanorequals";
    static String ALIAS_LESSER_THAN = "lesserthan";
    static String ALIAS_LESSER_THAN_OR_EQUALS = "lesserthanorequals";
    static String ALIAS_STARTS_WITH = "startswith";
    static String ALIAS_MATCHES = "matches";
    static String ALIAS_LIKE = "like";
    static String ALIAS_MATCHES_CASE_INSENSITIVE = "matchescaseinsensitive";
    static String ALIAS_LIKE_CASE_INSENSITIVE = "likecaseinsensitive";
    static String ALIAS_MATCHES_PATH = "matchespath";
    static String ALIAS_LIKE_PATH = "likepath";
    static String ALIAS_JAVA_REGEX = "javaregex";


    /**
     * Starts as false, and the no-argument constructor leaves it unchanged for every constant
     * except NOT.
     */
    private boolean unary = false;

    Operator() {
    }

    Operator(boolean unary) {
        this.unary = unary;
    }

    public boolean isUnary() {
        return unary;
    }

}
