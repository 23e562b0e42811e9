/*
 * A Serializable bundle of document fields, passed as the "document" extra. PdfViewerActivity
 * reads only its path and issueName; every field, id included, is a string.
 */
package com.ralvotor.whitelabel.viewer;

import java.io.Serializable;

public class DocumentExtra implements Serializable {
	public String id, publisher, path, issueName, titleDescription, imageUrl, type;

	public static DocumentExtra create(String id, String publisher, String path, String issueName,
			String titleDescription, String imageUrl, String type) {
		DocumentExtra extra = new DocumentExtra();
		extra.id = id;
		extra.publisher = publisher;
		extra.path = path;
		extra.issueName = issueName;
		extra.titleDescription = titleDescription;
		extra.imageUrl = imageUrl;
		extra.type = type;
		return extra;
	}
}
