/*
 * Holds up to five optional filters on the plant table: family, category, love, a name substring
 * and a GROUP BY column. It renders them into a single SELECT statement. Each build method returns
 * this so calls can chain. Passing PRESERVED to a build method keeps the earlier value, and
 * passing null clears it. getClause adds a condition only for non-null fields, in a fixed order,
 * starting with WHERE and then AND. Each value is quoted after any single quote in it is doubled.
 * Values stay set across getClause calls until clear or a build call changes them.
 */
package cn.lorlerix.succulentbook;

/**
 * 自定义的查询子句，该子句可以达到不用每次都得写很多相同的SQL语句的目的，而且也可以更方便地组合SQL查询语句
 * <P>
 * 这个类适用于相对简单的查询，主要用于存储sql查询语句中的一些条件，比如说科、属、爱好、名称或分组，设置后就可以通过该类生成数据库查询语句，而不需要每次手写查询子句。注：其中有一个静态变量PRESERVED需要注意，它是“数据保存”，当你想保留之前设置的某个查询条件时，就可以把该变量的值传给对应的build方法，让该条件保持之前的状态。
 */
public class MyQueryClause {
    // 传给build方法时，对应的查询条件保持之前的状态
    public static final String PRESERVED = "data_preserved";
    // 需要用户手动的清理值
    private String family = null;
    // 需要用户手动的清理值
    private String category = null;
    // 需要用户手动的清理值
    private String love = null;
    // 需要用户手动的清理值
    private String words_LIKE = null;
    // 需要用户手动的清理值
    private String words_GROUP_BY = null;

    /**
     * A null argument means that filter is left out of the generated query.
     */
    public MyQueryClause(String family, String category, String love, String words_LIKE, String words_GROUP_BY) {
        this.family = family;
        this.category = category;
        this.love = love;
        this.words_LIKE = words_LIKE;
        this.words_GROUP_BY = words_GROUP_BY;
    }

    public MyQueryClause() {
        this(null, null, null, null, null);
    }

    /**
     * The name and GROUP BY filters start as null.
     */
    public MyQueryClause(String family, String category, String love) {
        this(family, category, love, null, null);
    }

    // 单引号转义，避免值中的单引号破坏SQL语句
    private static String escape(String value) {
        // For example, it's becomes it''s, which SQLite reads back as one quote; getClause calls
        // this only on non-null fields.
        return value.replace("'", "''");
    }

    /**
     * 按已设置的条件拼接SQL查询语句
     */
    public String getClause() {
        // Records whether WHERE has been written, so the first condition gets WHERE and each later
        // one gets AND.
        boolean hasWhere = false;
        StringBuilder myBuilder = new StringBuilder("SELECT * FROM plant");
        if (family != null) {
            hasWhere = true;
            myBuilder.append(" WHERE family=").append("'").append(escape(family)).append("'");
        }
        if (category != null) {
            // Example: family X and category Y give "SELECT * FROM plant WHERE family='X' AND
            // category='Y'".
            if (hasWhere) {
                myBuilder.append(" AND");
            } else {
                myBuilder.append(" WHERE");
                hasWhere = true;
            }
            myBuilder.append(" category=").append("'").append(escape(category)).append("'");
        }
        if (love != null) {
            if (hasWhere) {
                myBuilder.append(" AND ");
            } else {
                myBuilder.append(" WHERE");
                hasWhere = true;
            }
            myBuilder.append(" love=").append("'").append(escape(love)).append("'");
        }
        if (words_LIKE != null) {
            if (hasWhere) {
                myBuilder.append(" AND ");
            } else {
                myBuilder.append(" WHERE");
            }
            // Wrapping in % matches names that contain the text anywhere; for example, ab yields
            // name LIKE '%ab%'. Only quotes are escaped, so % or _ in the value still act as
            // wildcards.
            myBuilder.append(" name LIKE").append(" '%").append(escape(words_LIKE)).append("%'");
        }
        if (words_GROUP_BY != null) {
            // The column text is appended as given, with no quotes and no escaping.
            myBuilder.append(" GROUP BY ").append(words_GROUP_BY);
        }
        return myBuilder.toString();
    }

    /**
     * 清理自定义查询子句，将所有查询条件置空
     */
    public void clear() {
        // After this, getClause returns just "SELECT * FROM plant".
        family = null;
        category = null;
        love = null;
        words_LIKE = null;
        words_GROUP_BY = null;
    }

    /**
     * 创建与科有关的查询条件，如果在进行创建操作的时候，自定义的查询字符串入参是PRESERVED,那么将不进行相关创建操作
     * 
     * @param family
     *            入参需要用户给出，也可以是PRESERVED
     * @return 当前对象
     */
    public MyQueryClause buildFamily(String family) {
        // PRESERVED is matched with equals, so any string with the same content keeps the old
        // value. Null is assigned and removes the filter. The other build methods follow the same
        // rule.
        if (family != null && family.equals(PRESERVED)) {
            // 保留之前的查询条件
        } else {
            this.family = family;
        }
        return this;
    }

    /**
     * Returns the stored value as set, before quoting and escaping.
     */
    public String getFamily() {
        return family;
    }

    /**
     * 创建与属有关的查询条件，如果在进行创建操作的时候，自定义的查询字符串入参是PRESERVED,那么将不进行相关创建操作
     * 
     * @param category
     *            入参需要用户给出，也可以是PRESERVED
     * @return 当前对象
     */
    public MyQueryClause buildCategory(String category) {
        if (category != null && category.equals(PRESERVED)) {
            // 保留之前的查询条件
        } else {
            this.category = category;
        }
        return this;
    }

    public String getCategory() {
        return category;
    }

    /**
     * 创建与爱好有关的查询条件，如果在进行创建操作的时候，自定义的查询字符串入参是PRESERVED,那么将不进行相关创建操作
     * 
     * @param love
     *            入参需要用户给出，也可以是PRESERVED
     * @return 当前对象
     */
    public MyQueryClause buildLove(String love) {
        if (love != null && love.equals(PRESERVED)) {
            // 保留之前的查询条件
        } else {
            this.love = love;
        }
        return this;
    }

    public String getLove() {
        return love;
    }

    /**
     * 创建与名称有关的查询条件，如果在进行创建操作的时候，自定义的查询字符串入参是PRESERVED,那么将不进行相关创建操作
     * 
     * @param words_LIKE
     *            入参需要用户给出，也可以是PRESERVED
     * @return 当前对象
     */
    public MyQueryClause buildWords_LIKE(String words_LIKE) {
        if (words_LIKE != null && words_LIKE.equals(PRESERVED)) {
            // 保留之前的查询条件
        } else {
            this.words_LIKE = words_LIKE;
        }
        return this;
    }

    public String getWords_LIKE() {
        return words_LIKE;
    }

    /**
     * 创建与分组有关的查询条件，如果在进行创建操作的时候，自定义的查询字符串入参是PRESERVED,那么将不进行相关创建操作
     * 
     * @param words_GROUP_BY
     *            入参需要用户给出，也可以是PRESERVED
     * @return 当前对象
     */
    public MyQueryClause buildWords_GROUP_BY(String words_GROUP_BY) {
        // A value other than PRESERVED replaces any earlier grouping column. Null removes the
        // GROUP BY part.
        if (words_GROUP_BY != null && words_GROUP_BY.equals(PRESERVED)) {
            // 保留之前的查询条件
        } else {
            this.words_GROUP_BY = words_GROUP_BY;
        }
        return this;
    }

    public String getWords_GROUP_BY() {
        return words_GROUP_BY;
    }
}
