// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): the description of a newer
// version. The stand-in service never has one, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
