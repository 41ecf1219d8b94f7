Window id=92 x=200 y=80 w=400 h=320 flags=128 {
  PanelNode id=1 x=0 y=0 w=400 h=320 {
    PanelNode id=100 x=0 y=0 w=400 h=320 {
      PanelNode id=2 x=0 y=5 w=400 h=40 background=1 {
        TextDlgItem id=1 x=10 y=8 w=180 h=24
        TextDlgItem id=2 x=200 y=8 w=110 h=24 color=#D3D3D3
        TextDlgItem id=3 x=320 y=8 w=70 h=24 color=#FFD700
      }
    }
  }
}
