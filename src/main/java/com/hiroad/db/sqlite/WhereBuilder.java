package com.hiroad.db.sqlite;

/**
 * A where clause of one condition, its value passed as a parameter.
 */
public class WhereBuilder {

    private final String clause;
    private final String[] args;

    private WhereBuilder(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /**
     * column op value, e.g. create("MEMBER_ID", "=", 7) for "MEMBER_ID" = ?, with 7 as its
     * argument.
     */
    public static WhereBuilder create(String column, String op, Object value) {
        return new WhereBuilder("\"" + column + "\" " + op + " ?", new String[]{String.valueOf(value)});
    }

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args;
    }
}
