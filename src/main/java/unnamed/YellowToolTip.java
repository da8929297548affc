/*
 * Builds a project's tool tip as an HTML table of four rows, each pairing a translated label with
 * the project's value. Both are escaped, so text holding &, < or > shows as written rather than as
 * markup.
 */
package unnamed;

// the tool tip of a project: its title, file, version and item count on a yellow ground
public final class YellowToolTip {

	private YellowToolTip() {
	}

	private static String row(StringBuilder html, String name, Object value) {
		html.append("<tr><td><b>").append(escape(Translator.translate(name))).append("</b></td><td>")
			.append(escape(value == null ? "" : value.toString())).append("</td></tr>");
		return html.toString();
	}

	/**
	 * The ampersand must be replaced first; replacing it later would turn the &lt; and &gt; just
	 * produced into &amp;lt; and &amp;gt;.
	 */
	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static String buildHtml(WorkspaceFile project) {
		StringBuilder html = new StringBuilder("<html><body style=\"background-color:#ffffcc\"><table>");
		row(html, "project.title", project.getTitle());
		row(html, "project.file", project.getPathString());
		row(html, "project.version", project.getVersion());
		row(html, "project.items", project.getItemCount());
		return html.append("</table></body></html>").toString();
	}
}
