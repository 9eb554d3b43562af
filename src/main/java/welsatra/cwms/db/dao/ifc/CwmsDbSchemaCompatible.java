package welsatra.cwms.db.dao.ifc;

/**
 * Marks the data-access interfaces that work on the database schema.
 */
public interface CwmsDbSchemaCompatible
{
}
