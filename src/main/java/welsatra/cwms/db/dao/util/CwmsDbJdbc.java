package welsatra.cwms.db.dao.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Statement helpers shared by the JDBC implementations; every value is bound as a parameter.
 */
public final class CwmsDbJdbc {
	/**
	 * Maps the current row of a result set.
	 */
	public interface Row<T> {
		/**
		 * Called once per row with the cursor already on it; query moves the cursor itself.
		 */
		T map(ResultSet resultSet) throws SQLException;
	}

	private CwmsDbJdbc() {
	}

	public static int update(Connection connection, String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = prepare(connection, sql, null, values)) {
			// Returns the affected row count. The statement is closed before returning.
			return statement.executeUpdate();
		}
	}

	/**
	 * Fails when no row matches, as the row the call names is missing.
	 */
	public static void updateExisting(Connection connection, String sql, Object... values) throws SQLException {
		// Zero rows is the only failure; the message lists the bound values.
		if( update(connection, sql, values) == 0 ) {
			throw new SQLException("No row matches " + Arrays.toString(values));
		}
	}

	/**
	 * Returns the generated key of the inserted row.
	 */
	public static long insert(Connection connection, String sql, String keyColumn, Object... values) throws SQLException {
		// Asks the driver for keyColumn only, and reads it as a long from the first key row.
		try (PreparedStatement statement = prepare(connection, sql, new String[] {keyColumn}, values)) {
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return keys.getLong(1);
			}
		}
	}

	/**
	 * Reads every row before closing. An empty result gives an empty list, never null.
	 */
	public static <T> List<T> query(Connection connection, String sql, Row<T> row, Object... values) throws SQLException {
		List<T> rows = new ArrayList<>();
		try (PreparedStatement statement = prepare(connection, sql, null, values);
				ResultSet resultSet = statement.executeQuery()) {
			while( resultSet.next() ) {
				rows.add(row.map(resultSet));
			}
		}
		return rows;
	}

	/**
	 * The first row; fails when there is none, as the row the call names is missing.
	 */
	public static <T> T queryOne(Connection connection, String sql, Row<T> row, Object... values) throws SQLException {
		// Extra rows are read and ignored.
		List<T> rows = query(connection, sql, row, values);
		if( rows.isEmpty() ) {
			throw new SQLException("No row matches " + Arrays.toString(values));
		}
		return rows.get(0);
	}

	private static PreparedStatement prepare(Connection connection, String sql, String[] keyColumns, Object... values) throws SQLException {
		PreparedStatement statement = keyColumns == null ? connection.prepareStatement(sql)
				: connection.prepareStatement(sql, keyColumns);
		// JDBC parameters are 1-based, so values must come in placeholder order.
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}
}
