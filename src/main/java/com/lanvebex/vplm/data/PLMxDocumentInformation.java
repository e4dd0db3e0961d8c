package com.lanvebex.vplm.data;

/**
 * Description of a document held by a Representation: its category (user visibility),
 * its file extension and the URL of the document servlet that answers its content.
 */
public class PLMxDocumentInformation {

	private String _category;
	private String _extension;
	private String _url;

	public String getCategory() { return _category; }
	public void setCategory(String category) { _category = category; }

	public String getExtension() { return _extension; }
	public void setExtension(String extension) { _extension = extension; }

	public String getUrl() { return _url; }
	public void setUrl(String url) { _url = url; }
}
