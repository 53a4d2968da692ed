/*
 * Final subclass of RoomDatabase2 that adds no members of its own.
 */
package unnamed;

public final class AppDatabase2 extends RoomDatabase2 {
}
