package unnamed; public class FirstPageAdapter {}
