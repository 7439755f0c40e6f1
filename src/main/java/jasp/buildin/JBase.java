/*
 * Hands the page's ASP objects to the static facades; InitBuildInObjects must run on the serving
 * thread before Request, Response or Server is used there.
 */
package jasp.buildin;

public class JBase {

  public JBase() {
    super();
  }

  public static void InitBuildInObjects(ASPRequest request, ASPResponse response, ASPServer server) {
    Request.init(request);
    Response.init(response);
    Server.init(server);
  }

  public static void InitSession(ASPSession session) throws Exception {
    Session.init(session);
  }

  public static void InitApplication(ASPApplication application) {
    Application.init(application);
  }
}
