Window id=200 x=150 y=50 w=500 h=380 flags=128 {
  PanelNode id=1 x=0 y=0 w=500 h=380 {
    PanelNode id=2 x=10 y=10 w=480 h=120
    PanelNode id=10 x=10 y=140 w=480 h=230 {
      PanelNode id=100 x=0 y=0 w=480 h=40 background=1 {
        LinkDlgItem id=5 x=20 y=8 w=440 h=24 color=#00BFFF
      }
    }
  }
}
