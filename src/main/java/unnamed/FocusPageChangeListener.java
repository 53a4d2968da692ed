package unnamed; public interface FocusPageChangeListener {}
