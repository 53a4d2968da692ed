package unnamed;

// Simple data holder for a single record.
public class ItemRecord {
  /**
   * Defaults are null for label and 0 for value until assigned.
   */
  public String label;
  public int value;
}
