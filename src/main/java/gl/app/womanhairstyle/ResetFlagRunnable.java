/*
 * Task that sets HomeActivity's pending flag back to false when it runs.
 */
package gl.app.womanhairstyle;

class ResetFlagRunnable
    implements Runnable
{

    ResetFlagRunnable(HomeActivity homeactivity)
    {
        homeActivity = homeactivity;
    }

    @Override
    public void run()
    {
        homeActivity.pending = false;
    }

    final HomeActivity homeActivity;
}
