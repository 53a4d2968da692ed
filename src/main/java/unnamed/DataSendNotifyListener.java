package unnamed;
public interface DataSendNotifyListener {
}
