/*
 * Holds the table name used by BaseDao's default queries.
 */
package privevik.info.db.dao;

public interface BaseQuery {
    String TABLE = "rooms";
}
