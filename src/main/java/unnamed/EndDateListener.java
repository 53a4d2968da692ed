package unnamed; public class EndDateListener {}
