/*
 * Stand-in for the showcase library's DismissType, which no registry here serves: only the value
 * CalculatorActivity uses. See GuideView.
 */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    outside
}
