// Stand-in for the valvadex agent's valvadex.agent.trace.TraceContext: the trace of one request.
package valvadex.agent.trace;

public class TraceContext {
	public long txid;
	public long mtid;
	public String custid;
	public String login;
	public String http_host;
}
