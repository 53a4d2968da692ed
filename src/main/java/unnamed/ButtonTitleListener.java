package unnamed;
public interface ButtonTitleListener {
}
