package unnamed;

public interface ThemeAware {

    void setOnHexinKeyListener(SoftKeyboard.HexinKeyListener l);

    void initTheme();
}
