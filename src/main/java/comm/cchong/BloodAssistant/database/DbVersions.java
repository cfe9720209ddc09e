/*
 * Holds version stamps; DB_VERSION is compared with the status table's db_version row to decide
 * when to rebuild.
 */
package comm.cchong.BloodAssistant.database;

public class DbVersions
{
	public static final int DB_VERSION = 5;
	public static final int DB_DRUG_VERSION = 5;
	public static final int DB_CHECKUPS_VERSION = 1;
}
