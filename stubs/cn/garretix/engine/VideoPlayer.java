/*
 * Stand-in for the GarreTix AR engine's VideoPlayer: only the type of a field of
 * HiRoadArActivity that nothing sets.
 */
package cn.garretix.engine;

public class VideoPlayer {
}
