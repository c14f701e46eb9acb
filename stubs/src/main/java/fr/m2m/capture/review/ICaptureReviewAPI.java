package fr.m2m.capture.review;

/**
 * Stand-in of the capture review API that the generator reads: it holds only the members that
 * CrapiCSharp and the generated C# call. The real API is outside code that this project does not
 * have.
 */
public interface ICaptureReviewAPI extends AutoCloseable {
    @Override
    void close();
}
