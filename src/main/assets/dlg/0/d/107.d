Window id=107 x=250 y=60 w=300 h=330 {
  PanelNode id=1 x=4 y=4 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=2 x=4 y=40 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=3 x=4 y=76 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=4 x=4 y=112 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=5 x=4 y=148 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=6 x=4 y=184 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=7 x=4 y=220 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=8 x=4 y=256 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
  PanelNode id=9 x=4 y=292 w=292 h=34 visible=0 {
    ActionHandler3 id=1 x=0 y=1 w=32 h=32
    TextDlgItem id=2 x=40 y=6 w=240 h=22 color=#FF6060
  }
}
