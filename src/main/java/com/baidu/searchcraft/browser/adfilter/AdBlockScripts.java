/*
 * Builds JavaScript source text that removes ad elements from a loaded page and reports back to
 * the native side. Each JS helper function is held as a Java string, and the helpers are
 * concatenated into bundles that hold every function a given entry point calls. The public
 * builders append a call to such a bundle and return the whole text for the caller to run in the
 * page. The removal functions post JSON messages through window.Viaduct.postMessage, with a func
 * name and an options object. A single shared instance is created when the class loads, and the
 * builders only read the static strings.
 */
package com.baidu.searchcraft.browser.adfilter;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashSet;

/**
 * 管理广告拦截的js注入文件
 */
public final class AdBlockScripts {

    /**
     * Shared instance, assigned once in the static block at the end of the class; the private
     * constructor stops other code from creating more.
     */
    public final static AdBlockScripts instance;

    private AdBlockScripts() {
        // empty
    }

    /**
     * Placed between the function declarations and the call that invokes them.
     */
    private static String statementSeparator = ";";

    /**
     * Walks up from the element and prepends one step per level until it reaches an element with
     * an id, which is CSS-escaped when the browser supports it. The root element contributes only
     * its tag name, and any other element contributes tag:nth-child(c), where c is its count of
     * preceding element siblings plus one. For example, an id-less DIV that is the third child of
     * BODY, with BODY the second child of HTML, yields "HTML > BODY:nth-child(2) >
     * DIV:nth-child(3)".
     */
    private static String selectorFunctionScript = "  function ss_getSelectorByElement(el) {\n" +
            "      var names = [];\n" +
            "      while (el.parentNode) {\n" +
            "          if (el.id){\n" +
            "              names.unshift('#'+(window.CSS && CSS.escape ? CSS.escape(el.id) : el.id));\n" +
            "              break;\n" +
            "            } else {\n" +
            "                if (el==el.ownerDocument.documentElement) {\n" +
            "                    names.unshift(el.tagName);\n" +
            "                }\n" +
            "                else { \n" +
            "                    for (var c = 1, e = el; e.previousElementSibling; e = e.previousElementSibling, c++);\n" +
            "\n" +
            "                    names.unshift(el.tagName + \":nth-child(\"+c+\")\");\n" +
            "                }\n" +
            "\n" +
            "                el = el.parentNode;\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        return names.join(\" > \");\n" +
            "  }";

    /**
     * Identity hook, so every caller targets the element itself rather than an ancestor.
     */
    private static String parentAdElementScript = "function ss_getParentAdElementByElement(el) {\n" +
                                                  "  return el;\n" +
                                                  "}";

    /**
     * Removes every match of the selector, iterating from the last match backwards and counting
     * only elements that still have a parent. It then posts addHandADFilterCount with that count,
     * even when the count is zero.
     */
    private static String removeElementScript = "  function ss_removeElementBySelector(path) {\n" +
            "    var allEl = document.querySelectorAll(path);\n" +
            "    var numbers = 0;\n" +
            "\n" +
            "    if (allEl) {\n" +
            "        for (var i = allEl.length - 1; i >= 0; --i) {\n" +
            "            if (allEl[i] && allEl[i].parentNode) {\n" +
            "              allEl[i].parentNode.removeChild(allEl[i]);\n" +
            "\n" +
            "              numbers = numbers + 1;\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    var data = {\n" +
            "        count: numbers\n" +
            "      }\n" +
            "  \n" +
            "      message = {\n" +
            "          func: \"addHandADFilterCount\",\n" +
            "          options : data,\n" +
            "      };\n" +
            "  \n" +
            "      window.Viaduct.postMessage(JSON.stringify(message));\n" +
            "}";

    /**
     * Matches img elements whose src equals the target exactly (===) and returns one selector per
     * match, or an empty array when none match.
     */
    private static String imageSrcScript = "  function ss_getImageElementSelectorBySrc(target) {\n" +
            "    var allImageEls  = document.getElementsByTagName(\"img\");\n" +
            "    var allSelectors = new Array(); \n" +
            "\n" +
            "    for (var i = 0; i < allImageEls.length; ++i) {\n" +
            "        if (allImageEls[i].src === target) {\n" +
            "            var adEl = ss_getParentAdElementByElement(allImageEls[i]);\n" +
            "\n" +
            "            allSelectors.push(ss_getSelectorByElement(adEl));\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    return allSelectors;\n" +
            "}";

    private static String iframeSrcScript = "  function ss_getIFrameElementSelectorBySrc(target) {\n" +
            "    var allIFrameEls = document.getElementsByTagName(\"iframe\");\n" +
            "    var allSelectors = new Array(); \n" +
            "\n" +
            "    for (var i = 0; i < allIFrameEls; ++i) {\n" +
            "        if (allIFrameEls[i].src === target) {  \n" +
            "            allSelectors.push(ss_getSelectorByElement(allIFrameEls[i]));\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    return allSelectors;\n" +
            "}";

    /**
     * Returns without posting anything when paths is missing or empty. Otherwise each selector
     * first sends its own count message, and then a single removeAdElement message carries
     * document.domain and the full selector list.
     */
    private static String removeAllSelectorsScript = "  function ss_removeAllSelectorsAndCallback(paths) {\n" +
            "    if (!paths || paths.length < 1) {\n" +
            "        return\n" +
            "    }\n" +
            "\n" +
            "    for (var i = 0; i < paths.length; ++i) {\n" +
            "      ss_removeElementBySelector(paths[i]);\n" +
            "    }\n" +
            "    \n" +
            "    var data = {\n" +
            "      host: document.domain,\n" +
            "      selectors: paths,\n" +
            "    }\n" +
            "\n" +
            "    message = {\n" +
            "        func: \"removeAdElement\",\n" +
            "        options : data,\n" +
            "    };\n" +
            "\n" +
            "    window.Viaduct.postMessage(JSON.stringify(message));\n" +
            "}";

    /**
     * Coordinates are in the page viewport, as elementFromPoint expects. The function does nothing
     * if no element is hit or the selector comes out empty. new Array(path) with a string argument
     * builds a one-element array.
     */
    private static String removeByPointScript = "  function ss_removeADElementByPointAndCallback(x, y) {\n" +
            "      var el = document.elementFromPoint(x, y);\n" +
            "\n" +
            "      if (!el) {\n" +
            "          return;\n" +
            "      }\n" +
            "\n" +
            "      var realEl = ss_getParentAdElementByElement(el);\n" +
            "      var path   = ss_getSelectorByElement(realEl);\n" +
            "\n" +
            "      if (!path) {\n" +
            "          return;\n" +
            "      }\n" +
            "\n" +
            "      var pathArray = new Array(path);\n" +
            "\n" +
            "      ss_removeAllSelectorsAndCallback(pathArray)\n" +
            "  }";

    private static String removeByImageSrcScript = "  function ss_removeADElementByImageSrcAndCallback(src) {\n" +
            "    var paths = ss_getImageElementSelectorBySrc(src)\n" +
            "\n" +
            "    ss_removeAllSelectorsAndCallback(pathArray)\n" +
            "  }";

    private static String removeByIFrameSrcScript = "  function ss_removeADElementByIFrameSrcAndCallback(src) {\n" +
            "      var paths = ss_getIFrameElementSelectorBySrc(src)\n" +
            "\n" +
            "      ss_removeAllSelectorsAndCallback(pathArray)      \n" +
            "  }";

    /**
     * Fragments are joined with no separator; each one ends with a closing brace and the next
     * begins with a function keyword, so they parse as consecutive declarations.
     */
    private static String pointRemovalAllScript = parentAdElementScript +
                                                  selectorFunctionScript +
                                                  removeElementScript +
                                                  removeAllSelectorsScript +
                                                  removeByPointScript;

    /**
     * Bundle for removal by image source, adding the img lookup to the point bundle's helpers.
     */
    private static final String imageRemovalAllScript = parentAdElementScript +
                                                  selectorFunctionScript +
                                                  removeElementScript +
                                                  imageSrcScript +
                                                  removeAllSelectorsScript +
                                                  removeByImageSrcScript;

    /**
     * Bundle for removal by iframe source; it omits the parent-element hook because the iframe
     * lookup never calls it.
     */
    private static final String iframeRemovalAllScript = selectorFunctionScript +
                                                   iframeSrcScript +
                                                   removeElementScript +
                                                   removeAllSelectorsScript +
                                                   removeByIFrameSrcScript;


    /**
     * The coordinates are ints, so they concatenate safely into the call. For example, x=10 and
     * y=20 append ";ss_removeADElementByPointAndCallback(10, 20);".
     */
    public final String buildRemoveByPointScript(int x, int y) {
        return pointRemovalAllScript + statementSeparator + "ss_removeADElementByPointAndCallback(" + x + ", " + y + ");";
    }

    /**
     * Embeds only the single-selector removal function, so each selector produces its own count
     * message and no removeAdElement message is sent. HashSet iteration order is unspecified, so
     * the order of the calls may vary. An empty set yields just the declaration and the separator,
     * with no call.
     */
    public final String buildRemoveSelectorsScript(HashSet<String> selectors) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(removeElementScript);
        stringBuilder.append(statementSeparator);

        for (String selector : selectors) {
            // TextUtils.isEmpty is true for both null and "", so neither produces a call.
            if (!TextUtils.isEmpty(selector)) {
                // quote the selector as a JS string literal so it cannot break out of the call
                stringBuilder.append("ss_removeElementBySelector(" + JSONObject.quote(selector) + ");");
            }
        }

        return stringBuilder.toString();
    }

    static {
        // Runs once, when the class is initialised.
        instance = new AdBlockScripts();
    }

}
