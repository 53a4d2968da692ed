package unnamed; public class JumpRouterUtil {}
