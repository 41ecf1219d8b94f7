Window id=194 x=200 y=60 w=400 h=330 {
  BitmapItem id=10 x=100 y=6 w=200 h=36 touch=0
  PanelNode id=1 x=0 y=48 w=400 h=230 {
    PanelNode id=1 x=0 y=0 w=400 h=44 visible=0 {
      TextDlgItem id=1 x=5 y=10 w=90 h=24 color=#C0C0C0
      LinkDlgItem id=2 x=100 y=10 w=130 h=24 color=#00BFFF
      TextDlgItem id=3 x=235 y=10 w=60 h=24
      LinkDlgItem id=4 x=300 y=10 w=90 h=24 text="变更"
    }
    PanelNode id=2 x=0 y=46 w=400 h=44 visible=0 {
      TextDlgItem id=1 x=5 y=10 w=90 h=24 color=#C0C0C0
      LinkDlgItem id=2 x=100 y=10 w=130 h=24 color=#00BFFF
      TextDlgItem id=3 x=235 y=10 w=60 h=24
      LinkDlgItem id=4 x=300 y=10 w=90 h=24 text="变更"
    }
    PanelNode id=3 x=0 y=92 w=400 h=44 visible=0 {
      TextDlgItem id=1 x=5 y=10 w=90 h=24 color=#C0C0C0
      LinkDlgItem id=2 x=100 y=10 w=130 h=24 color=#00BFFF
      TextDlgItem id=3 x=235 y=10 w=60 h=24
      LinkDlgItem id=4 x=300 y=10 w=90 h=24 text="变更"
    }
    PanelNode id=4 x=0 y=138 w=400 h=44 visible=0 {
      TextDlgItem id=1 x=5 y=10 w=90 h=24 color=#C0C0C0
      LinkDlgItem id=2 x=100 y=10 w=130 h=24 color=#00BFFF
      TextDlgItem id=3 x=235 y=10 w=60 h=24
      LinkDlgItem id=4 x=300 y=10 w=90 h=24 text="变更"
    }
    PanelNode id=5 x=0 y=184 w=400 h=44 visible=0 {
      TextDlgItem id=1 x=5 y=10 w=90 h=24 color=#C0C0C0
      LinkDlgItem id=2 x=100 y=10 w=130 h=24 color=#00BFFF
      TextDlgItem id=3 x=235 y=10 w=60 h=24
      LinkDlgItem id=4 x=300 y=10 w=90 h=24 text="变更"
    }
  }
  BitmapItem id=50 x=130 y=282 w=140 h=40 text="关闭"
}
