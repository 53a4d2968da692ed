package unnamed; public class JsonResult {}
