package dev.lorlalio.ability.utils;

public class Ints {

    /**
     * The whole number that the text holds, or null when it holds none (or one out of int range).
     */
    public static Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isInteger(String text) {
        return tryParse(text) != null;
    }
}
