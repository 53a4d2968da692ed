package unnamed; public class HXUIDefaultStyles {}
