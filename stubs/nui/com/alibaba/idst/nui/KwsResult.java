// Stand-in for the NUI speech SDK (com.alibaba.idst.nui.KwsResult): a keyword result; none is ever made here.
package com.alibaba.idst.nui;

public class KwsResult {
}
