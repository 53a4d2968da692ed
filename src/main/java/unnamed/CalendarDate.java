package unnamed;
public class CalendarDate {
}
