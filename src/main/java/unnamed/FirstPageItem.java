package unnamed; public class FirstPageItem {}
