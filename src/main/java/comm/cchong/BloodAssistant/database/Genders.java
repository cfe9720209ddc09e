/*
 * Defines fixed integer gender codes, kept as plain int constants inside a nested holder class.
 */
package comm.cchong.BloodAssistant.database;

public class Genders
{
	public static class Gender
	{
		public static final int Male = 1;
		public static final int Female = 2;
		public static final int UniSex = 3;
	}
}
