package com.selneza.diancaiba.download;

/** Size of a file being downloaded and how much of it is done. */
public class DownloadInfo {

	private int fileSize;
	private int completeSize;

	public DownloadInfo(int fileSize, int completeSize) {
		this.fileSize = fileSize;
		this.completeSize = completeSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getCompleteSize() {
		return completeSize;
	}
}
