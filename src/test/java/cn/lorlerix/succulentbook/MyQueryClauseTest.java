/*
 * Plain JUnit test, with no Robolectric, of MyQueryClause, which builds the SELECT on the plant
 * table from optional family, category, love, name-word and GROUP BY parts through chained build
 * calls.
 */
package cn.lorlerix.succulentbook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyQueryClauseTest {
    private static final String ALL = "SELECT * FROM plant";

    @Test
    public void clauseJoinsEachConditionKeepsPreservedOnesAndEscapesQuotes() {
        assertEquals(ALL, new MyQueryClause().getClause());
        assertEquals(ALL + " WHERE family='景天科'", new MyQueryClause().buildFamily("景天科").getClause());
        assertEquals(ALL + " WHERE category='生石花属'", new MyQueryClause().buildCategory("生石花属").getClause());
        assertEquals(ALL + " WHERE love='true'", new MyQueryClause().buildLove("true").getClause());
        assertEquals(ALL + " WHERE name LIKE '%玉%'", new MyQueryClause().buildWords_LIKE("玉").getClause());
        assertEquals(ALL + " GROUP BY family", new MyQueryClause().buildWords_GROUP_BY("family").getClause());

        MyQueryClause clause = new MyQueryClause("A", "B", "true", "x", "category");
        // Conditions join with AND in a fixed order (family, category, love, name LIKE), with
        // GROUP BY last; the doubled spaces before love and name are part of the expected text.
        assertEquals(ALL + " WHERE family='A' AND category='B' AND  love='true' AND  name LIKE '%x%' GROUP BY category",
                clause.getClause());
        assertEquals(ALL + " WHERE category='B' AND  love='true'", new MyQueryClause(null, "B", "true").getClause());

        // PRESERVED keeps a part's current value while null removes it, so only family A and the
        // word x remain.
        clause.buildFamily(MyQueryClause.PRESERVED).buildCategory(null).buildLove(null)
                .buildWords_LIKE(MyQueryClause.PRESERVED).buildWords_GROUP_BY(null);
        assertEquals(ALL + " WHERE family='A' AND  name LIKE '%x%'", clause.getClause());

        // Single quotes are doubled, the SQL string escape, so O'Neil is written as 'O''Neil'.
        clause.buildFamily("O'Neil").buildWords_LIKE("it's");
        assertEquals(ALL + " WHERE family='O''Neil' AND  name LIKE '%it''s%'", clause.getClause());

        // clear drops every part, leaving the bare SELECT.
        clause.clear();
        assertEquals(ALL, clause.getClause());
    }
}
