package fr.m2m.capture.review.helper;

/**
 * Stand-in of the capture review API's helper class that the generator reads. CrapiCSharp only
 * matches its simple name, so it holds no members.
 */
public final class CaptureReviewHelper {
}
