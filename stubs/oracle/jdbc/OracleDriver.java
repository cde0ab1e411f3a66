/*
 * Stand-in for the Oracle server (no Oracle database can be had here); it is not the Oracle driver.
 * It takes the URLs HdbDataBase builds, jdbc:oracle:thin:@<service> and
 * jdbc:oracle:thin:@<host>:1521:<name>, and hands the SQL to an H2 database in Oracle mode, one
 * database per service name, kept in the folder given by the system property hdb.dir (default
 * ~/hdb-data) and shared by separate programs (H2's AUTO_SERVER, on loopback). A new database gets
 * the HDB schema, brinoRo/hdb_schema.sql, on first use.
 * Only the Oracle-only forms of brinoRo's SQL are bridged; everything else reaches H2 unchanged.
 */
package oracle.jdbc;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

public class OracleDriver implements Driver {

	static {
		if (System.getProperty("h2.bindAddress") == null) System.setProperty("h2.bindAddress", "127.0.0.1");
	}

	// statements Oracle runs and that have nothing to do here
	private static final Pattern NOTHING = Pattern.compile("(?is)\\s*(alter\\s+session\\s+set\\s+nls_date_format\\b.*"
			+ "|grant\\s.*\\sto\\s+(ops\\$operator|cleaner)\\s*|(create|drop)\\s+public\\s+synonym\\s.*)");
	private static final Pattern LOCK = Pattern.compile("(?is)\\s*lock\\s+table\\s+(\\S+)\\s+in\\s+share\\s+mode\\s+nowait\\s*");
	private static final Pattern STORAGE = Pattern.compile("(?i)\\s+(tablespace\\s+\\w+|pctfree\\s+\\d+|pctused\\s+\\d+)");
	private static final String DATE = "\\d{1,2}/\\d{1,2}/\\d{4} \\d{1,2}:\\d{1,2}:\\d{1,2}";
	private static final Pattern DATE_LITERAL = Pattern.compile("'(" + DATE + ")'");
	private static final Pattern DATE_TEXT = Pattern.compile(DATE);
	private static final String NO_ROWS = "select 1 from dual where 1=0";

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:oracle:");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String name = url.substring(url.lastIndexOf(':') + 1).replace("@", "");
		String dir = System.getProperty("hdb.dir", System.getProperty("user.home") + "/hdb-data");
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + new File(dir, name).getAbsolutePath()
				+ ";MODE=Oracle;NON_KEYWORDS=VALUE;AUTO_SERVER=TRUE", info);
		createSchema(h2);
		return (Connection) wrap(h2, Connection.class, h2);
	}

	private static void createSchema(Connection h2) throws SQLException {
		try (Statement st = h2.createStatement();
		     ResultSet rs = st.executeQuery("select count(*) from information_schema.tables where table_name='SDT'")) {
			rs.next();
			if (rs.getInt(1) > 0) return;
		}
		RunScript.execute(h2, new InputStreamReader(OracleDriver.class.getResourceAsStream("/brinoRo/hdb_schema.sql")));
		h2.commit();
	}

	/** The SQL H2 runs for a statement written for Oracle. */
	static String translate(String sql) {
		if (NOTHING.matcher(sql).matches()) return NO_ROWS;
		Matcher lock = LOCK.matcher(sql);
		if (lock.matches()) return "select count(*) from " + lock.group(1) + " where 1=0";
		sql = STORAGE.matcher(sql).replaceAll("");
		return DATE_LITERAL.matcher(sql).replaceAll("to_date('$1', 'dd/mm/yyyy hh24:mi:ss')");
	}

	/**
	 * Runs a statement whatever it is, as Oracle does: executeQuery of a statement that is not a
	 * query gives no rows, executeUpdate of a query counts nothing.
	 */
	private static Object run(Statement st, String method, String sql, Connection h2) throws SQLException {
		boolean rows = sql == null ? ((PreparedStatement) st).execute() : st.execute(sql);
		if (method.equals("execute")) return rows;
		if (method.equals("executeUpdate")) return rows ? 0 : st.getUpdateCount();
		return rows ? st.getResultSet() : h2.createStatement().executeQuery(NO_ROWS);
	}

	private static Object wrap(Object target, Class<?> type, Connection h2) {
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			try {
				if (target == h2 && name.equals("createStatement"))
					return wrap(method.invoke(target, args), Statement.class, h2);
				if (target == h2 && name.equals("prepareStatement")) {
					args[0] = translate((String) args[0]);
					return wrap(method.invoke(target, args), PreparedStatement.class, h2);
				}
				if (name.startsWith("execute") && !name.equals("executeBatch")) {
					String sql = args == null ? null : translate((String) args[0]);
					return run((Statement) target, name, sql, h2);
				}
				if (name.equals("setString") && args[1] != null && DATE_TEXT.matcher((String) args[1]).matches()) {
					((PreparedStatement) target).setTimestamp((Integer) args[0], toTimestamp((String) args[1]));
					return null;
				}
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	// dd/mm/yyyy hh24:mi:ss text, as the session's NLS_DATE_FORMAT reads it
	private static Timestamp toTimestamp(String text) throws SQLException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		format.setLenient(false);
		try {
			return new Timestamp(format.parse(text).getTime());
		} catch (ParseException e) {
			throw new SQLException("ORA-01843: not a valid month", "22008");
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return Logger.getLogger("oracle.jdbc");
	}
}
