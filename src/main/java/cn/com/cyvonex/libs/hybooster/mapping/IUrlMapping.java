package cn.com.cyvonex.libs.hybooster.mapping;

/**
 * Maps a url to the module that serves it.
 */
public interface IUrlMapping {

    /**
     * Parses the module information for the given url.
     */
    ModuleInfo parse(String chainKey, String parameter, String url);
}
