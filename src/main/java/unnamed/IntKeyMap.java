package unnamed;

/**
 * 以int为键的表，见ItemDataList
 */
public class IntKeyMap extends ItemDataList {
}
