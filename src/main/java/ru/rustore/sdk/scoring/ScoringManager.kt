/*
 * A public class that only code in its own module can instantiate.
 */
package ru.rustore.sdk.scoring

class ScoringManager internal constructor()
